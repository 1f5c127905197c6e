/*
 * Subclasses implement the two-argument handleMessage. The inherited one fetches the referent once
 * per message and hands it over, so the subclass holds a strong reference only for that call.
 * Messages run on the Looper passed to the constructor.
 */
package com.garrador.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * A Handler that holds its reference weakly, so that a pending message does not keep it alive.
 * Messages that come after the reference is gone are dropped.
 */
public abstract class WeakReferenceHandler<T> extends Handler {
	private final WeakReference<T> mReference;

	public WeakReferenceHandler(Looper looper, T reference) {
		super(looper);
		mReference = new WeakReference<T>(reference);
	}

	@Override
	public void handleMessage(Message msg) {
		// Read once into a local so the referent cannot be collected between the null check and
		// the call.
		T reference = mReference.get();
		if (reference != null) {
			handleMessage(reference, msg);
		}
	}

	protected abstract void handleMessage(T reference, Message msg);
}
