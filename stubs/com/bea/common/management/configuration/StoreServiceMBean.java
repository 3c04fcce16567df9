// Stand-in for the security framework these sources are written against: the store service of a config.
package com.bea.common.management.configuration;

public class StoreServiceMBean extends ConfigBean {
}
