// Stand-in for the security framework these sources are written against: a logger lookup failure.
package com.bea.common.logger.service;

public class LoggerInitializationException extends Exception {
}
