package com.garlavo.engine.ui.activity;

/**
 * The state bundle will be used in {@link BaseActivityDelegate.BaseActivityDelegateCallbacks#performCreate(Bundle)
 * performCreate} and restored in
 * {@link BaseActivityDelegate.BaseActivityDelegateCallbacks#performPostCreate(Bundle) performPostCreate} in sequence.
 *
 * <p/>
 * The implementation should be like the following:
 * <pre>
 * public class MyBaseActivity implements BaseActivityAware, BaseActivityDelegateCallbacks {
 *
 *     private BaseActivityDelegate delegate = new BaseActivityDelegate(this, this);
 *
 *     {@literal @}Override
 *     protected void onCreate(Bundle savedInstanceState) {
 *         delegate.dispatchCreate(savedInstanceState);
 *     }
 *
 *     {@literal @}Override
 *     protected void onPostCreate(Bundle savedInstanceState) {
 *         delegate.dispatchPostCreate(savedInstanceState);
 *     }
 *
 *     {@literal @}Override
 *     protected void onDestroy() {
 *         delegate.dispatchDestroy();
 *     }
 *
 *     {@literal @}Override
 *     public void performCreate(Bundle savedInstanceState) {
 *         super.onCreate(savedInstanceState);
 *         //your code here
 *     }
 *
 *     {@literal @}Override
 *     public void performPostCreate(Bundle savedInstanceState) {
 *         super.onPostCreate(savedInstanceState);
 *         //your code here
 *     }
 *
 *     {@literal @}Override
 *     public void performDestroy() {
 *         super.onDestroy();
 *         //your code here
 *     }
 * }
 * </pre>
 */
public interface BaseActivityAware {
}
