/*
 * Runs a profile update off the UI thread. It forwards the stored values to
 * profileUpdater.updateProfile in order, with an empty string inserted as the second argument.
 */
package com.jalnorio.fzxxnew;

class SaveInfoThread extends Thread {

    final PersonInfoActivity activity;

    /**
     * first is argument one, second to fifth become arguments three to six, and sixth is the last.
     */
    final String             first;
    final String             second;
    final String             third;
    final String             fourth;
    final String             fifth;

    final int                sixth;

    SaveInfoThread(final PersonInfoActivity activity, final String first,
                   final String second, final String third, final String fourth,
                   final String fifth, final int sixth) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
    }

    @Override
    public void run() {
        activity.profileUpdater.updateProfile(first, "", second, third, fourth,
                fifth, sixth);
    }
}
