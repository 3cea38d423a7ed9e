/*
 * An empty final class with no fields or methods.
 */
package jp.co.syvovio.zipcamera.util;

public final class PlaceholderUtil {
}
