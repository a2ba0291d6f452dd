/*
 * Empty class with no members; it does not extend BroadcastReceiver.
 */
package com.zalvitra.KITIL.Reciever;

public class TimeChangeReceiver {

}
