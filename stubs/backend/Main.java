/*
 * Replacement backend server (stands in for the app's remote servers): starts it alone.
 *   java -cp target/classes:$HOME/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar backend.Main
 * from the project folder after mvn compile (as root for ports 80 and 25, or with -Dbackend.port=...
 * -Dbackend.smtpPort=...).
 */
package backend;

public class Main {
	public static void main(String[] args) throws Exception {
		Backend.start();
		System.out.println("backend: HTTP on " + System.getProperty("backend.bind", "127.0.0.1") + ":" + Backend.port()
				+ ", SMTP on port " + Backend.smtpPort() + ", data " + Backend.home() + "/seed.json");
		Runtime.getRuntime().addShutdownHook(new Thread(Backend::stop));
		Thread.currentThread().join();
	}
}
