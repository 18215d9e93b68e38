/*
 * Holds the application context plus fixed timeouts of 5*1000 = 5000 for connecting and 20*1000 =
 * 20000 for reading.
 */
package com.quanenix.lib.core.network;

import android.content.Context;

public class NetworkConfig implements Downloader
{
		protected final Context context;
		
	  protected final int connectTimeout;
	  protected final int readTimeout;
		
		public NetworkConfig(Context context){
			this.context = context.getApplicationContext();
			connectTimeout=5*1000;
			readTimeout = 20*1000;
		}
}
