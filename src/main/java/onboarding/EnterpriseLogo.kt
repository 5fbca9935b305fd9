package onboarding

/** The start logo of the selected enterprise: its image url and the screen colour behind it. */
class EnterpriseLogo {
    var color: Int = 0
    var url: String? = null
}
