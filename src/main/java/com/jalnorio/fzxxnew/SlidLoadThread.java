/*
 * Worker that runs SlidFragment's network load, stores the result in slidInfos and then clears
 * loadThread so startLoad may run again.
 */
package com.jalnorio.fzxxnew;

class SlidLoadThread extends Thread {
    final SlidFragment fragment;

    SlidLoadThread(SlidFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.slidInfos = fragment.loadSlidInfos();
        fragment.loadThread = null;
    }
}
