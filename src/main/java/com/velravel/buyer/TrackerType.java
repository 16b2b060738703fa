/*
 * Lists three tracker kinds: app, global and e-commerce.
 */
package com.velravel.buyer;

public enum TrackerType {
    APP_TRACKER, GLOBAL_TRACKER, ECOMMERCE_TRACKER
}
