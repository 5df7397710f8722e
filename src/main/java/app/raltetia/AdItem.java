package app.raltetia;

import java.util.Random;

public class AdItem {
    public String name;
    public String iconUrl;
    public String adId;
    public int rating;
    public boolean shown;
    {
        rating = new Random().nextInt(4) + 3;
    }
}
