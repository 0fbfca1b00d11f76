/*
 * Fixed list of system names; ViewMain shows them sorted, underscores as spaces.
 */
package enu;

public enum ConcorrentesEnum {
    Alterdata, Contmatic, SCI_Visual, VB_System, Protheus, RM_Totvs, Fortes, Questor, Mastermaq_Win, Mario_Monteiro, Ecos_Sistemas, Nasajon, Cuca_Fresca, Prosoft, Consisanet, Sibrax, Dominio
}
