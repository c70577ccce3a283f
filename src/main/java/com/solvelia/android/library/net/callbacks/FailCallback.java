/*
 * Single-method callback that receives a failure value of generic type E.
 */
package com.solvelia.android.library.net.callbacks;

public interface FailCallback<E> { void onFail(E error); }
