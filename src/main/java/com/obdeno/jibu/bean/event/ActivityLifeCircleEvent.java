/*
 * Four lifecycle values: CREATE, START, RESUME and DESTROY.
 */
package com.obdeno.jibu.bean.event;

public enum ActivityLifeCircleEvent {
    CREATE, START, RESUME, DESTROY
}
