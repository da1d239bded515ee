/*
 * Contract for a component that can hide its toolbars on request.
 */
package com.talsanor.dianyixia.events;

public interface IToolbarsContainer {

	public void hideToolbars();
}
