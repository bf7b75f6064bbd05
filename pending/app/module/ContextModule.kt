/*
 * Declares ContextModule as an empty implementation of Module, adding no members.
 */
package app.module

class ContextModule : Module {}
