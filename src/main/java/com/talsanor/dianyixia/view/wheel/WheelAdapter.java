/*
 * Gives a wheel a count of string items and a maximum length.
 */
package com.talsanor.dianyixia.view.wheel;

public interface WheelAdapter
{

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();
}
