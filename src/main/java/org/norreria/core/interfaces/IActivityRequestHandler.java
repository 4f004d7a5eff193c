package org.norreria.core.interfaces;

/** Interface para chamadas java ao android **/
public interface IActivityRequestHandler {
    /** Mostra anuncios
     * @param show : Boolean informando se é pra mostrar ou esconder o anuncios
     */
    void showAds(boolean show);

    /** Mostra um anuncio de intersticial
     * @param onClosed : Runnable pra ser chamado quando o anuncio for fechado
     */
    void showInterstitial(final Runnable onClosed);

    /** Retorna um boolean especificando se o app está conectado a internet
     * @return boolean
     */
    boolean isNetworkAvailable();

    /** Retorna o identificador usado no sistema de unlock para a feature informada
     * @return String
     */
    String getUnlockFeatureId(String feature);

    /** Retorna um boolean especificando se há anuncios
     * @return boolean
     */
    boolean hasAds();

    /** Retorna um boolean especificando se é possivel fazer compras "in-app"
     * @return boolean
     */
    boolean isPurchaseAvailable();

    /** Retorna o tipo do dispositivo
     * @return String
     */
    String getDeviceType();

}
