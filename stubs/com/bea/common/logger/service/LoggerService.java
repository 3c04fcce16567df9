// Stand-in for the security framework these sources are written against: the source of the framework's loggers.
package com.bea.common.logger.service;

import com.bea.common.logger.spi.LoggerSpi;

public interface LoggerService {
	LoggerSpi getLogger(String name) throws LoggerInitializationException, LoggerNotFoundException;
}
