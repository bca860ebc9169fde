package org.solratix.client;

/**
 * Receiver for SelectCategory; notified from reset() after every category response, including the
 * initial root load.
 */
public interface SelectCategoryInterface
{
	/**
	 * This method is called up if the catogry
	 * is changed. It should be used to check
	 * if the selected category is valid.
	 * @param	iID		The ID of the category.
	 */
	public void changedCategory(int iID);
}
