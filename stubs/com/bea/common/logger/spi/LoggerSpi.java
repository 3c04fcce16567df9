// Stand-in for the security framework these sources are written against: a logger the framework writes to.
package com.bea.common.logger.spi;

public interface LoggerSpi {
	void error(Object msg, Throwable t);
}
