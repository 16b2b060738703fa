/*
 * Runnable that resyncs the drawer toggle's indicator with the drawer's current open or closed
 * state.
 */
package com.velravel.buyer;

class DrawerRefreshRunnable implements Runnable {

    final NavigationDrawerFragment fragment;

    DrawerRefreshRunnable(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.drawerToggle.syncState();
    }

}
