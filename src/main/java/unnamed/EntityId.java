/*
 * Gson model holding the numeric id read from the JSON "id" field.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

public final class EntityId {

    @SerializedName("id")
    public int id;

}
