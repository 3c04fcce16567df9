/*
 * Redirects standard error into a shared in-memory buffer so the text written there can be
 * collected as bytes, then restores the original stream. start clears the buffer and swaps
 * System.err. geterr returns and clears what was gathered, and stop puts back the stream saved
 * when the class loaded. main runs this sequence and needs at least one argument.
 */
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;

public final class Capture {
    
    public static final ByteArrayOutputStream baos = new ByteArrayOutputStream();
    public static final PrintStream ps = new PrintStream(baos);
    
    public static final PrintStream saveerr = System.err;
    
    /**
     * When this property is unset, or names an unsupported encoding, geterr falls back to the
     * platform default charset.
     */
    public static final String enc = System.getProperty("bea.tuxedo.native.encoding");
    		
    public static void start() {

	try {
	    baos.reset();
	    System.setErr(ps); 
	} catch (Exception e) {
	    System.out.println("Capture.start: " + e);
	    e.printStackTrace();
	}
	
    }

    public static void stop() {
	
	System.setErr(saveerr); 
    }
    
    public static byte[] geterr() {
	
	String s = baos.toString();
	
	byte[] b;
	
	try {
	    
	    if (enc != null)
		b = s.getBytes(enc);
	    else
		b = s.getBytes();
	}
	catch (UnsupportedEncodingException uee) {
	    
	    b = s.getBytes();
	}
       
	// Clearing the buffer here means each geterr call returns only the output written since the
	// previous call.
	baos.reset();

	return b;
    }

    public static void main(String[] args) throws UnsupportedEncodingException {
	
	System.out.println("you should see following message:");
	
	System.err.println("message to stderr#1\ufffd\ufffd\ufffd\ufffd" + args[0]);
	
	start();
	
	System.err.println("another message to stderr#2\ufffd\ufffd\ufffd\ufffd" + args[0]);
	
	System.out.print("you should see this message: ");
	
	System.out.println(enc != null ? new String(geterr(), enc) : new String(geterr()));
	
	stop();
	
	System.out.println("you should see following message again:");
	
	System.err.println("message to stderr#3\ufffd\ufffd\ufffd\ufffd" + args[0]);
    }

}
