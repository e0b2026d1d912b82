/*
 * Declares the one method through which an activity accepts an ActivityObserver.
 */
package com.renratia.activity;

public interface ObservableActivity {

   public void setActivityObserver( ActivityObserver observer );
}
