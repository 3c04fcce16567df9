import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class CaptureTest {

	@Test
	void capturesStderrUntilStop() {
		Capture.start();
		System.err.print("captured");
		assertEquals("captured", new String(Capture.geterr()));
		assertEquals(0, Capture.geterr().length);
		Capture.stop();
		assertSame(Capture.saveerr, System.err);
	}

	@Test
	void mainPrintsTheCaptureWithoutNativeEncoding() throws Exception {
		assertEquals(null, Capture.enc);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			Capture.main(new String[] { "hello" });
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("another message to stderr#2"));
		assertSame(Capture.saveerr, System.err);
	}
}
