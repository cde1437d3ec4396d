/*
 * Contract for a state-machine state: it has a name and enter and exit hooks, and reports HANDLED
 * or NOT_HANDLED for each message.
 */
package com.renridor.common.sm;

import android.os.Message;

public interface IState {

	public static final boolean HANDLED = true;
	public static final boolean NOT_HANDLED = false;

	public String getName();

	public void enter();

	public void exit();

	public boolean processMessage(Message msg);
}
