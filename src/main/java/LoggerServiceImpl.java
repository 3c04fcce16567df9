/*
 * Hands out named loggers that print to standard output, creating one the first time a name is
 * requested and caching it so later requests return the same instance. Each logger copies the
 * service's debug flag when it is created, and every level method passes into one private routine
 * that decides what gets printed.
 */
import com.bea.common.logger.service.LoggerInitializationException;
import com.bea.common.logger.service.LoggerNotFoundException;
import com.bea.common.logger.service.LoggerService;
import com.bea.common.logger.spi.LoggerSpi;

import java.util.HashMap;

class LoggerServiceImpl implements LoggerService{

    /**
     * Maps each requested name to its logger; entries are only added, never removed.
     */
    HashMap loggers = null;
    boolean debugEnabled = false;

    public LoggerServiceImpl(boolean debugEnabled){
        loggers = new HashMap();
        this.debugEnabled = debugEnabled;
    }

    /**
     * Returns the Logger corresponding to the given name.
     * @param name
     * @return Logger
     */
    public LoggerSpi getLogger(String name) 
        throws LoggerInitializationException,LoggerNotFoundException{
        // On a miss, a logger is built with the current debug flag and stored, so later calls with
        // the same name skip creation.
        LoggerSpi spi = (LoggerSpi)loggers.get(name);
        if(spi == null){
            spi = new TestLoggerSpi(name, debugEnabled);    
            loggers.put(name, spi);
        }
        return spi;
    }

    private static class TestLoggerSpi implements LoggerSpi{

        String name = null;
        boolean logEnabled = false;

        TestLoggerSpi(String name, boolean logEnabled){
            this.name = name;
            this.logEnabled = logEnabled;
        }

        /**
         * Returns true if the logger is debug level enabled.
         * @return true if debug logging is enabled
         */
        public boolean isDebugEnabled() {
            return logEnabled;
        }

        public void debug(Object msg) {
            debug(msg, null);
        }

        public void debug(Object msg, Throwable t) {
            doLog("DEBUG", msg, t);
        }

        public void info(Object msg) {
            info(msg, null);
        }

        public void info(Object msg, Throwable t) {
            doLog("INFO", msg, t);
        }

        public void warn(Object msg) {
            warn(msg, null);
        }

        public void warn(Object msg, Throwable t) {
            doLog("WARN", msg, t);
        }

        public void error(Object msg) {
            error(msg, null);
        }

        public void error(Object msg, Throwable t) {
            doLog("ERROR", msg, t);
        }

        public void severe(Object msg) {
            severe(msg, null);
        }

        public void severe(Object msg, Throwable t) {
            doLog("SEVERE", msg, t);
        }

        private void doLog(String level, Object msg, Throwable t) {
            // A throwable is printed whatever the flag says; if the flag is also on, the message
            // appears twice, e.g. error("x", e) on logger "a" prints "[a][ERROR] x: Throwable:
            // ..." and then "[a][ERROR] x".
            if (t != null) {
                System.out.println("[" + name + "][" + level + "] " + msg + ": Throwable: " + t);
            }
            // Without a throwable, output depends only on the flag, so a disabled logger prints
            // nothing at any level.
            if (isDebugEnabled()) {
                System.out.println("[" + name + "][" + level + "] " + msg);
            }
        }
    }
}
