package com.prireto.android

import org.robolectric.shadows.ShadowLooper
import stubs.StubServer
import java.io.File

/** Lets background threads work in real time while the main looper keeps up, until done() holds. */
fun waitFor(done: () -> Boolean) {
    repeat(500) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        Thread.sleep(20)
    }
}

fun startStubServer(ipApiData: File = File("stubs/ip-api.json")) =
        StubServer(ipApiData, File("stubs/backend"), File("target/stubs.p12"), "stubpass").pointJvmHere()
