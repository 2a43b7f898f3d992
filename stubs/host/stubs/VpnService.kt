/*
 * Stand-in for the VPN service that runs the tunnel (its engine is not in this code): it logs
 * under GoLog as the engine does and tells MainActivity that a session runs or has stopped.
 */
package stubs

import android.content.Context
import android.content.Intent
import android.util.Log
import com.prireto.android.ui.MainActivity

object VpnService {
    fun sendRunning(context: Context, serverIp: String, remoteLocation: String, countryCode: String,
                    localCountry: String, upload: String, download: String) {
        Log.i("GoLog", "tunnel to $serverIp ($remoteLocation) is up")
        send(context, Intent().putExtra(MainActivity.KEY_STATE, MainActivity.STATE_RUNNING)
                .putExtra(MainActivity.KEY_SERVER_IP, serverIp)
                .putExtra(MainActivity.KEY_REMOTE_LOCATION, remoteLocation)
                .putExtra(MainActivity.KEY_COUNTRY_CODE, countryCode)
                .putExtra(MainActivity.KEY_LOCAL_COUNTRY, localCountry)
                .putExtra(MainActivity.KEY_UPLOAD, upload)
                .putExtra(MainActivity.KEY_DOWNLOAD, download))
    }

    fun sendStopped(context: Context) {
        Log.i("GoLog", "tunnel is down")
        send(context, Intent().putExtra(MainActivity.KEY_STATE, MainActivity.STATE_STOPPED))
    }

    private fun send(context: Context, intent: Intent) {
        context.sendBroadcast(intent.setAction(MainActivity.ACTION_VPN_STATE).setPackage(context.packageName))
    }
}
