/*
 * Pairs a link category with a hit count, starting at one unless a count is given; isCategory
 * matches only the very same LinkCategory object, not an equal one.
 */
package org.solratix.database;

public class ViewedCategory {
	private LinkCategory cCategory;
	private int iHits; 
	
	public ViewedCategory(LinkCategory cCategory) {
		this.cCategory = cCategory;
		this.iHits = 1;
	}

	public ViewedCategory(LinkCategory cCategory, int iHits) {
		this.cCategory = cCategory;
		this.iHits = iHits;
	}
	
	public int getHits() {
		return this.iHits;
	}
	
	public boolean isCategory(LinkCategory cCategory) {
		return (this.cCategory == cCategory);
	}

	public LinkCategory getCategory() {
		return this.cCategory;
	}

	public void newHit() {
		this.iHits++;
	}
}
