package unnamed;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user's avatar as the server gives it ("avatars": {"512": url, "128": thumbnail}).
 */
public final class AvatarInfo implements Serializable {
    @SerializedName("512")
    @Expose
    public String avatarUrl;

    @SerializedName("128")
    @Expose
    public String avatarPath;
}
