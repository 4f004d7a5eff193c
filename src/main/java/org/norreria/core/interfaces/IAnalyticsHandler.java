package org.norreria.core.interfaces;

/** Interface para o sistema de analiticos **/
public interface IAnalyticsHandler {
    /**
     * @param category string específico da aplicação com qualquer nome que você escolher
     * @param action string associada com o programa para naveagção
     * @param label string para dar um contexto ao evento base
     * @param value valor associado com tal evento
     */
    void trackEvent (String category, String action, String label, long value);

    /**
     * @param screenName string afirmando o nome do screen
     */
    void trackPageView (String screenName);

    /**
     * Envia os hits das analytics
     */
    void dispatch();

    /**
     * @param network nome da rede social (por exemplo Facebook, Google Plus, Twitter)
     * @param action ação associada para redes sociais (por exemplo Like, Share, Tweet)
     * @param target alvo destinado (por exemplo a página específica do artigo)
     */
    void trackSocial(String network, String action, String target);

    /**
     * @param category string especificando a categoria para o evento de tempo
     * @param sample amost de tempo expressa em milissegundos
     * @param name string representando o nome de uma variável
     * @param label string
     */
    void trackTiming(String category, long sample, String name, String label);

    /**
     * Inicia uma sessão de analytics
     */
    void startSession();

    /**
     * @param description descrição do erro
     * @param exception exceção ocorrida
     * @param fatal boolean especificando se é fatal
     */
    void trackException(String description, Throwable exception, boolean fatal);
}
