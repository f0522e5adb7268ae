/*
 * Runnable whose run method does nothing.
 */
package com.norvabex.stucchi.homepage.activity;

class NoOpRunnable2 implements Runnable 
{
	
	@Override
	public void run() 
	{

	}
	
}
