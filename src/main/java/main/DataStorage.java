/*
 * Serializable snapshot of the game fields that Main saves and loads.
 */
package main;

import java.io.Serializable;

import javax.swing.Timer;

public class DataStorage implements Serializable {

	int b;
	int b1Price;
	int speed;
	int b1Amt;
	int multiplier;
	boolean on;
	boolean bought;
	Timer timer;
}
