package org.norreria.core.interfaces;

/** Interface para o sistema de Analytics do android **/
public interface IAnalytics {
    /**
     * @param eventCategory string específico da aplicação com qualquer nome que você escolher
     * @param eventAction string associada com o programa para naveagção
     * @param eventLabel string para dar um contexto ao evento base
     */
    void trackEvent(String eventCategory, String eventAction, String eventLabel);

    /**
     * @param screenName string afirmando o nome do screen
     */
    void trackPageView(String screenName);
}
