package app.appdata;

/**
 * A quote row: its id, its text and its type (1 marks a favorite).
 */
public final class QuoteEntry {

	public final int id;
	public final String description;
	/**
	 * Unlike id and description, it is not final, so it can change after loading.
	 */
	public int type;

	public QuoteEntry(int id, String description, int type) {
		super();
		this.id = id;
		this.description = description;
		this.type = type;
	}
}
