package com.prireto.android

import org.robolectric.shadows.ShadowLooper

/** Lets background threads work in real time while the main looper keeps up, until done() holds. */
fun waitFor(done: () -> Boolean) {
    repeat(500) {
        ShadowLooper.idleMainLooper()
        if (done()) return
        Thread.sleep(20)
    }
}
