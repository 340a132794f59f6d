/*
 * Holds the title, description text and drawable resource ID for one walkthrough page.
 */
package garvirel.com.walkthrough;

public class PageInfo {
	public String Title;
	public String Description;
	public int ImageResorceID;
	public PageInfo(String title, String description, int imageResorceID)
	{
		this.Title = title;
		this.Description = description;
		this.ImageResorceID = imageResorceID;
	}
}
