/*
 * Tags for filters; each FilterItem lists any number of them.
 */
package app.filter

enum class FilterCategory { ALL, ORGANIC, LIGHT, COLOR, ANALOG, TECH, THREED, CYBER, BRUSH, GRAPHIC }
