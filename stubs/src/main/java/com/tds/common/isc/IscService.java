// Stand-in for the TDS common SDK's com.tds.common.isc.IscService annotation.
package com.tds.common.isc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names a class of static {@link IscMethod}s so other modules can call it through
 * {@link IscServiceManager}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface IscService {
    String value();
}
