/*
 * Holds one filter's id and name as built by loadFilters.
 */
package jp.co.syvovio.zipcamera.background;

public final class FilterItem {
	public int filterId;
	public String filterName;

	public FilterItem(int filterId, String filterName) {
		this.filterId = filterId;
		this.filterName = filterName;
	}
}
