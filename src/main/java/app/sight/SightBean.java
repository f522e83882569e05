/*
 * Mutable bean that holds display settings tied to a game name, with getters, setters and a
 * toString that prints every field.
 */
package app.sight;

public class SightBean {
    public int color = 2;
    public String gameName = "";
    /**
     * Has no initializer, so it starts at 0 like any int field.
     */
    public int ishown;
    public int size = 50;
    public int type = 1001;
    public int offSetStatus = 0;

    public int getColor() {
        return this.color;
    }

    /**
     * Strips every dot, so a.b.c becomes abc; if setGameName was given null, this throws
     * NullPointerException.
     */
    public String getGameNameWithoutDots() {
        return this.gameName.replace(".", "");
    }

    public int getShown() {
        return this.ishown;
    }

    public int getOffSetStatus() {
        return this.offSetStatus;
    }

    public int getSize() {
        return this.size;
    }

    public int getType() {
        return this.type;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setShown(int ishown) {
        this.ishown = ishown;
    }

    public void setOffSetStatus(int offSetStatus) {
        this.offSetStatus = offSetStatus;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Prints gameName with its dots kept, unlike getGameNameWithoutDots.
        return "SightBean{game_name='" + this.gameName + '\'' + ", size=" + this.size + ", color=" + this.color + ", ishown=" + this.ishown + ", type=" + this.type + ", offSetStatus=" + this.offSetStatus + '}';
    }
}
