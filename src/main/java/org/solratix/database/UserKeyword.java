/*
 * Pairs a keyword with a hit count that starts at one unless given; isKeyword compares object
 * identity, so only the same Keyword instance matches.
 */
package org.solratix.database;

public class UserKeyword {
	private int iHits;
	private Keyword cKeyword;
	
	public UserKeyword(Keyword cKeyword) {
		this.cKeyword = cKeyword;
		this.iHits = 1;
	}

	public UserKeyword(Keyword cKeyword, int iHits) {
		this.cKeyword = cKeyword;
		this.iHits = iHits;
	}

	public void newHit() {
		iHits++;
	}

	public int getHits() {
		return iHits;
	}

	public Keyword getKeyword() {
		return this.cKeyword;
	}
	
	public boolean isKeyword(Keyword cKeyword) {
		return (this.cKeyword == cKeyword);
	}
}
