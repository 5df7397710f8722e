package app.raltetia;

import java.util.ArrayList;

public class ClickRecord {
    public int position;
    public String adId;
    public ArrayList urls = new ArrayList();
    public long time;
}
