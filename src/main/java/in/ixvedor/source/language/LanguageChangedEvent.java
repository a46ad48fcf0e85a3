/*
 * Event object posted after a language choice; its constructor discards the argument.
 */
package in.ixvedor.source.language;

public class LanguageChangedEvent {

    public LanguageChangedEvent(int languageType) {
    }
}
