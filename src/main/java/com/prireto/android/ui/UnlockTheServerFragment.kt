/*
 * Displays a dialog whose icon, title, message and button label are written into the fragment's
 * arguments by newInstance. onCreate reads them back, and onCreateView binds them to the views.
 * Pressing the button reports an action code to the host listener and then dismisses the dialog.
 * The listener is the attached context when that context implements the interface, and onDetach
 * clears it, so a detached fragment notifies no one.
 */
package com.prireto.android.ui

import android.content.Context
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.prireto.android.R

/**
 * newInstance writes these bundle keys and onCreate reads them, so both must use the same
 * constants.
 */
private const val ARG_ICON = "param1"
private const val ARG_MESSAGE = "param2"
private const val ARG_TITLE = "paramtitle"
private const val ARG_BUTTON_TEXT = "param button text"

/**
 * Dialog showing an icon, a title, a message and one button.
 * A host implementing [UnlockTheServerFragment.OnUnlockServerFragmentInteractionListener]
 * is notified when the button is pressed.
 */
class UnlockTheServerFragment : DialogFragment() {
    /**
     * These fields are filled from the arguments in onCreate and stay null when the fragment has
     * no arguments.
     */
    private var paramIcon: Int? = null
    private var paramMessage: String? = null
    private var paramTitle: String? = null
    private var paramButtonText: String? = null
    private var listener: OnUnlockServerFragmentInteractionListener? = null
    private lateinit var btUnlock: Button
    private lateinit var tvTitle: TextView
    private lateinit var tvMessage: TextView
    private lateinit var icon: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // getInt returns 0 for a missing key, so if arguments exist without an icon the value
            // is 0, not null.
            paramIcon = it.getInt(ARG_ICON)
            paramMessage = it.getString(ARG_MESSAGE)
            paramTitle = it.getString(ARG_TITLE)
            paramButtonText = it.getString(ARG_BUTTON_TEXT)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_unlock_country, container, false)
        btUnlock = v.findViewById(R.id.bt_watch_now)
        tvTitle = v.findViewById(R.id.tv_unlock_server_title)
        tvMessage = v.findViewById(R.id.tv_unlock_server_message)
        icon = v.findViewById(R.id.unlock_server_image)




        btUnlock.text = paramButtonText
        tvTitle.text = paramTitle
        tvMessage.text = paramMessage
        // The !! throws when onCreate found no arguments, so the fragment has to be created
        // through newInstance.
        icon.setImageResource(paramIcon!!)

        btUnlock.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The button always sends -1, which matches none of the CALLBACK_ constants. The
                // listener is called before the dialog is dismissed.
                onButtonPressed(-1)
                this@UnlockTheServerFragment.dismiss()
            }

        })

        return v
    }

    /**
     * Because of the safe call, nothing happens when no listener was attached or after onDetach.
     */
    fun onButtonPressed(action: Int) {
        listener?.onInteraction(action)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface is accepted without error, and the listener
        // stays null.
        if (context is OnUnlockServerFragmentInteractionListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }


    interface OnUnlockServerFragmentInteractionListener {
        fun onInteraction(action: Int)
    }

    companion object {
        /**
         * These are action codes for listeners to compare against; the button in this class sends
         * -1 instead.
         */
        const val CALLBACK_CONNECT_TO_SERVER = 1
        const val CALLBACK_WATCH_AGAIN = 2
        const val CALLBACK_WATCH_VIDEO = 3

        /**
         * Creates a new instance of this fragment with the given contents.
         *
         * @param icon Drawable resource shown in the dialog.
         * @param title Dialog title.
         * @param message Dialog message.
         * @param buttonTitle Text of the button.
         * @return A new instance of fragment UnlockTheServerFragment.
         */
        @JvmStatic
        fun newInstance(icon: Int, title: String, message: String, buttonTitle: String) =
                UnlockTheServerFragment().apply {
                    // The bundle is stored as the fragment's arguments, which the framework keeps
                    // across recreation, so onCreate can read the values again.
                    arguments = Bundle().apply {
                        putInt(ARG_ICON, icon)
                        putString(ARG_TITLE, title)
                        putString(ARG_MESSAGE, message)
                        putString(ARG_BUTTON_TEXT, buttonTitle)
                    }
                }
    }
}
