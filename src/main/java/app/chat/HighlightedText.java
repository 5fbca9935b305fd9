package app.chat;

/**
 * A text with highlighted parts or a quoted link sent with a message: kind 7 is a bulletin search
 * hit (title and content with the keyword highlighted), kind 8 a questionnaire answer (title the
 * questionnaire id, url the questionnaire message's txId, summary the answer).
 */
public final class HighlightedText {
    public final int kind;
    public CharSequence title;
    public CharSequence content;
    public String summary;
    public String url;
    public String adjustText;

    public HighlightedText(int kind) {
        this.kind = kind;
    }

    public HighlightedText(String title, int kind, String url, String summary) {
        this.kind = kind;
        this.title = title;
        this.url = url;
        this.summary = summary;
    }
}
