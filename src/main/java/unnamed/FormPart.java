/*
 * Holds one name and value pair; the empty constructor leaves both null.
 */
package unnamed;

public final class FormPart {
	private String name;
	private Object value;
	
	public FormPart() {
	
	}
	
	public FormPart(String name, Object value) {
		this.name = name;
		this.value = value;
	}
}
