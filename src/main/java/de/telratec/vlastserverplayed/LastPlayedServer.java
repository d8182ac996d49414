/*
 * A mutable record of one played server: name, address, message of the day, last-played time and
 * the user's pin, note and tag. The four-argument constructor leaves favorite false and note and
 * tag null. LastPlayedServersScreen reads lastPlayedAt as epoch milliseconds.
 */
package de.telratec.vlastserverplayed;

public class LastPlayedServer {
    public String name;
    public String address;
    public String motd;
    public long lastPlayedAt;
    public boolean favorite;
    public String note;
    public String tag;

    public LastPlayedServer(String name, String address, String motd, long lastPlayedAt) {
        this.name = name;
        this.address = address;
        this.motd = motd;
        this.lastPlayedAt = lastPlayedAt;
    }

    public LastPlayedServer(String name, String address, String motd, long lastPlayedAt, boolean favorite, String note, String tag) {
        this.name = name;
        this.address = address;
        this.motd = motd;
        this.lastPlayedAt = lastPlayedAt;
        this.favorite = favorite;
        this.note = note;
        this.tag = tag;
    }
}
