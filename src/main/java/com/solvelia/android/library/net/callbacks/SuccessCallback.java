/*
 * Single-method callback that receives a result value of generic type D.
 */
package com.solvelia.android.library.net.callbacks;

public interface SuccessCallback<D> { void onSuccess(D data); }
