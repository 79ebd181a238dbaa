package app.appdata;

/**
 * A quote row: its id, its text and its type (1 marks a favorite).
 */
public final class PromoListener {

	public final int id;
	public final String description;
	public int type;

	public PromoListener(int id, String description, int type) {
		super();
		this.id = id;
		this.description = description;
		this.type = type;
	}
}
