/*
 * Re-enables the left and right buttons and the scroll view of the PyActivity reached through its
 * ScrollShiftListener.
 */
package com.valrovan.official.activity;

class PyButtonEnabler implements Runnable {
    final PyActivity.ScrollShiftListener owner;

    PyButtonEnabler(PyActivity.ScrollShiftListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.leftButton.setEnabled(true);
        this.owner.activity.rightButton.setEnabled(true);
        this.owner.activity.scrollView.setEnabled(true);
    }
}
