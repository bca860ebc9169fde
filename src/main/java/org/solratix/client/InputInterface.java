/*
 * Callbacks Input invokes when its confirm or cancel button is clicked.
 */
package org.solratix.client;

public interface InputInterface {
	public void confirm();
	public void cancel();
}
