/*
 * Reads the port from the data_server_url string, so that url has to name a port explicitly. When
 * nothing accepts a connection there, it runs stubs/data_server.py with python3 from the working
 * directory, logs to target/data_server.log, and polls up to 100 times at 100 ms intervals,
 * returning after about ten seconds even if nothing answers.
 */
package com.solvera.start;

import android.content.Context;

import com.solvera.aczj.R;

import java.io.File;
import java.net.Socket;
import java.net.URL;

/**
 * Starts the data server stand-in of stubs/ on the port of data_server_url, unless one answers
 * there already; it stops with this JVM.
 */
public class DataServer {
	public static void ensureRunning(Context context) throws Exception {
		int port = new URL(context.getString(R.string.data_server_url)).getPort();
		if (answers(port)) {
			return;
		}
		final Process server = new ProcessBuilder("python3", "stubs/data_server.py", String.valueOf(port))
				.redirectErrorStream(true).redirectOutput(new File("target/data_server.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 100 && !answers(port); i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * Any connection that opens counts as a server; a refusal or other error counts as none.
	 */
	private static boolean answers(int port) {
		try (Socket socket = new Socket("localhost", port)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
