/*
 * Launches standin.StandInServer in a second JVM, logging to target/standin.log, and waits up to
 * 20 seconds for it to accept connections on ports 80 and 443. start is synchronized and returns
 * at once when port 443 already answers, so later calls do not launch another process.
 */
package com.velbedor.zeaton;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;

/** Starts the stand-in for the app's servers (stubs/standin/StandInServer.java) in its own process. */
public class StandIn {
  public static synchronized void start() {
    if (listening(443)) return;
    // Surefire's test classpath is used when set, else java.class.path; target/classes is added in
    // both cases.
    String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))
        + File.pathSeparator + new File("target/classes").getAbsolutePath();
    ProcessBuilder pb = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", cp,
        "standin.StandInServer", System.getProperty("standin.data", "stubs/standin/data.json"));
    pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/standin.log")));
    try {
      final Process p = pb.start();
      // The server process is destroyed at JVM exit.
      Runtime.getRuntime().addShutdownHook(new Thread(p::destroy));
      for (long end = System.currentTimeMillis() + 20000; !(listening(80) && listening(443)); Thread.sleep(100)) {
        if (!p.isAlive() || System.currentTimeMillis() > end) {
          p.destroy();
          throw new IllegalStateException("stand-in server did not start, see target/standin.log");
        }
      }
    } catch (Exception e) {
      throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
    }
  }

  private static boolean listening(int port) {
    try (Socket s = new Socket()) {
      s.connect(new InetSocketAddress("127.0.0.1", port), 500);
      return true;
    } catch (Exception e) {
      return false;
    }
  }
}
